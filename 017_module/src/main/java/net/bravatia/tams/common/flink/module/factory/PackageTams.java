/*
 * Exposes all UdfEnum constants through the IPackageEnum query contract.
 */
package net.bravatia.tams.common.flink.module.factory;

import net.bravatia.tams.common.flink.common.module.IPackageEnum;
import net.bravatia.tams.common.flink.module.constant.UdfEnum;

public class PackageTams implements IPackageEnum<UdfEnum> {

	@Override
	public UdfEnum[] queryAll() {
		// values() returns a new array in declaration order.
		return UdfEnum.values();
	}

}
