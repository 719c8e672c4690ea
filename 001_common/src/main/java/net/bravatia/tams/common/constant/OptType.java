package net.bravatia.tams.common.constant;

/**
 * 数据操作类型，名字与SendObjProto.SendObj.OptType相同
 */
public enum OptType {
	insert, update, delete, query;
}
