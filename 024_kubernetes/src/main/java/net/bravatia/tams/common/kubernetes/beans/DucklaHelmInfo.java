/*
 * Carries the settings for a helm install, along with a pluggable checker that validates them.
 * getHelmChartFileName runs the checker's chart-path test before cutting the file name out of the
 * path.
 */
package net.bravatia.tams.common.kubernetes.beans;

import java.util.Map;

import lombok.Data;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

//helm 的参数
@Data
public class DucklaHelmInfo {
	private ICheck checker;
	private boolean needInitK8s;// 默认为false
	private String helmInstanceName;

	private String helmValueTempPath;
	
	private Class<?> helmClassz;
	private String helmChartPath;

	public static interface ICheck {
		// 检测并返回备注
		public String[] checkParams(Map<String, String> params);

		/**
		 * The default test rejects a path that StringUtil.isNull reports, then any path not ending
		 * in .tgz.
		 */
		public default Result checkHelmChartPath(DucklaHelmInfo ducklaHelmInfo){
			if(StringUtil.isNull(ducklaHelmInfo.getHelmChartPath())){
				return Result.getError("helmChartPath不能为空");
			}
			if(!ducklaHelmInfo.getHelmChartPath().endsWith(".tgz")){
				return Result.getError("helmChartPath必须是tgz包");
			}
			return Result.getSuc();
		}
	}

	public String getHelmChartFileName(){
		Result checkRs = getChecker().checkHelmChartPath(this);
		if(!checkRs.isSuc()){
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, checkRs.getMessage());
		}
		int lastIndexOf = helmChartPath.lastIndexOf("/");
		// charts/app.tgz gives app.tgz, but a path whose only slash is at index 0, such as
		// /app.tgz, is returned whole.
		return lastIndexOf>0?helmChartPath.substring(lastIndexOf + 1):helmChartPath;
	}
}
