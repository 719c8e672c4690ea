/*
 * Holds one page of a SQL gateway result and walks it like a JDBC result set. The cursor starts at
 * -1. next moves it through curData and, at the end of the page, fetches the following page
 * through SqlGateWay and copies its type, URI and rows in. setNextResultUri derives curPage and
 * operationHandle from the URI. Any non-empty errors value makes the reads return null and next
 * return false. Column names are cached lazily from cols.
 */
package net.bravatia.tams.common.http.flink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

@Data
@ToString
@EqualsAndHashCode
public class SqlGateResultPo {

	private ResultType resultType;
	private String nextResultUri;
	/**
	 * This list is final, so metadata is added to it rather than replaced.
	 */
	private final List<SqlGateResultCol> cols = new ArrayList<>();
	private String[] colNames;
	private List<String[]> curData = new ArrayList<>();
	private int curPage;
	private String operationHandle;
	/**
	 * A value of -1 means no row is selected, and getDataCurRow throws in that state.
	 */
	private int cursor = -1;
	private String errors;

	public boolean isSuc() {
		return StringUtil.isNull(errors) ? true : false;
	}

	public String[] getColNames() {
		if (!isSuc()) {
			return null;
		}
		// The cache is reused only while its length matches cols, so adding a column forces a
		// rebuild.
		if (this.colNames != null && this.colNames.length == this.cols.size()) {
			return this.colNames;
		}
		List<?> colFromObj = CollectionUtil.getColFromObj(this.cols, "name");
		this.colNames = colFromObj.toArray(new String[colFromObj.size()]);
		return this.colNames;
	}

	public void setNextResultUri(String nextResultUri) {
		this.nextResultUri = nextResultUri;
		// Every new URI puts the cursor back before the first row.
		this.cursor = -1;
		if (StringUtil.isNull(this.nextResultUri)) {
			this.curPage = 0;
			this.operationHandle = "";
		} else {
			// The page is the number after "/result/" minus one, and the handle lies between
			// "/operations/" (12 chars) and "/result/" (8 chars). For example,
			// ".../operations/abc/result/2" gives curPage 1 and handle "abc".
			this.curPage =
					Integer.parseInt(this.nextResultUri.substring(this.nextResultUri.indexOf("/result/") + 8)) - 1;
			int begin = this.nextResultUri.indexOf("/operations/");
			int end = this.nextResultUri.indexOf("/result/");
			this.operationHandle = this.nextResultUri.substring(begin + 12, end);
		}

	}

	public String[] getDataCurRow() {
		if (!isSuc()) {
			return null;
		}
		if(this.cursor==-1) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_sql_notOpenRs);
		}
		return this.curData.get(this.cursor);
	}

	// 所有的数据，把第一列返回
	public String[] getSimpleData() {
		if (!isSuc()) {
			return null;
		}
		String[] ret = new String[this.curData.size()];
		for (int i = 0; i < this.curData.size(); i++) {
			// Takes column 0 of every row on the current page, so each row needs at least one
			// column.
			ret[i] = this.curData.get(i)[0];
		}
		return ret;

	}

	public String getResultColData() {
		// Resets to the first row, so only row 0 of the current page is read.
		this.cursor = 0;
		String dataColByCurRow = getDataColByCurRow("result");
		return dataColByCurRow;
	}

	public String getDataColByCurRow(String col) {
		if (!isSuc()) {
			return null;
		}
		// The column name must match exactly, case included.
		int indexOf = ArrayUtils.indexOf(getColNames(), col);
		if (indexOf == -1) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "没有此列");
		}
		return getDataCurRow()[indexOf];
	}

	public boolean next(SqlGateWay sqlGateWay) {
		if (!isSuc()) {
			return false;
		}
		// The cursor advances within the loaded page first. With 3 rows it steps -1, 0, 1, 2
		// before any fetch is considered.
		if (this.cursor < this.curData.size() - 1) {
			this.cursor++;
			return true;
		}
		// EOS, or a PAYLOAD page with no rows, ends iteration without a request. NOT_READY falls
		// through to a fetch.
		if (this.resultType == ResultType.EOS
				|| (this.resultType == ResultType.PAYLOAD && CollectionUtils.isEmpty(this.curData))) {
			return false;
		}
		// Without a gateway or a handle there is no page to request.
		if (sqlGateWay == null || StringUtil.isNull(this.operationHandle)) {
			return false;
		}
		// 下一页
		SqlGateResultPo next = sqlGateWay.next(this);
		// The result type is copied before the URI and data, so the next call sees the new page's
		// state; the cursor then stands on the new page's first row.
		setResultType(next.getResultType());
		setNextResultUri(next.getNextResultUri());
		setCurData(next.getCurData());
		// An empty fetched page ends iteration, with the cursor left at -1 by setNextResultUri.
		if (CollectionUtils.isEmpty(this.curData)) {
			return false;
		}
		this.cursor = 0;
		return true;
	}

	/**
	 * These private setters replace Lombok's public ones, so this state changes only inside the
	 * class.
	 */
	private void setColNames(String[] colNames) {
		this.colNames = colNames;
	}

	private void setCurData(List<String[]> curData) {
		this.curData = curData;
	}

	private void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	private void setOperationHandle(String operationHandle) {
		this.operationHandle = operationHandle;
	}

	private void setCursor(int cursor) {
		this.cursor = cursor;
	}

}
