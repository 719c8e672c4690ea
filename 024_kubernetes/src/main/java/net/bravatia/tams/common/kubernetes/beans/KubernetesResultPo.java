/*
 * Holds a result as rows of strings read through a cursor, filled either from ready-made maps or
 * page by page from the Kubernetes client for a parsed SQL statement. For a cluster query, the
 * resource type orders the column definitions by the parsed column names, and CRD tables take
 * their definitions from the client for the first table. next(maxRows) walks the current page and
 * fetches the next page once it is used up. It shares cursor, curPage and maxCursor with the row
 * accessors. A non-empty errors value makes next and the data accessors return false or null.
 */
package net.bravatia.tams.common.kubernetes.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;
import net.bravatia.tams.common.apiext.CollectionUtil;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;
import net.bravatia.tams.common.kubernetes.apiserver.KubeClientTams;
import net.bravatia.tams.common.kubernetes.constant.ResourcesType;
import net.bravatia.tams.common.kubernetes.driver.SqlParserAssit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

@Data
public class KubernetesResultPo {
	/**
	 * Column definitions; getColNames rebuilds colNames from their names whenever the two are out
	 * of step.
	 */
	private List<KubernetesResultCol> cols;
	@Setter(AccessLevel.PRIVATE)
	private String[] colNames;
	@Setter(AccessLevel.PRIVATE)
	private List<String[]> curData = new ArrayList<String[]>();
	@Setter(AccessLevel.PRIVATE)
	private int curPage;
	@Setter(AccessLevel.PRIVATE)
	private int cursor = -1;
	private String errors;
	private final ResourcesType resourcesType;
	private final KubeClientTams kubeClientTams;
	private final SqlParserAssit sqlParserTams;
	private final boolean isQuery;
	@Setter(AccessLevel.PRIVATE)
	private long maxCursor = 0L;

	/**
	 * Loads page 0 with up to 100 rows at once; later pages are fetched by next() using the
	 * caller's maxRows as page size, and page 0 is reloaded at that size if it differs.
	 */
	public KubernetesResultPo(KubeClientTams kubeClientTams, ResourcesType resourcesType, SqlParserAssit sqlParserTams) {
		this.resourcesType = resourcesType;
		if (resourcesType == ResourcesType.CRD) {
			cols = resourcesType.getSortCol(
					kubeClientTams.getCrdColDef(sqlParserTams.findTbInfos().get(0).getTb()),
					sqlParserTams.findColNames().toArray(new String[sqlParserTams.findColNames().size()]));
		} else {
			cols = resourcesType.getSortCol(sqlParserTams.findColNames().toArray(new String[sqlParserTams.findColNames().size()]));
		}
		this.kubeClientTams = kubeClientTams;
		this.sqlParserTams = sqlParserTams;
		isQuery = sqlParserTams.isQuery();
		curData = kubeClientTams.statementsByPage(resourcesType, this.sqlParserTams, 0, 100L);
	}

	public KubernetesResultPo(String[] colNames, List<Map<String, String>> curData) {
		this.resourcesType = null;
		this.kubeClientTams = null;
		this.sqlParserTams = null;
		this.isQuery = false;
		this.initData(colNames, curData);
	}

	/**
	 * Turns each map into a row ordered by colNames, so colNames {"a","b"} and map {b=1} give
	 * {null,"1"}. Rows are appended to curData, not swapped in, and every column gets type
	 * "varchar".
	 */
	public void initData(String[] colNames, List<Map<String, String>> curData) {
		this.colNames = colNames;
		if (curData != null) {
			for (Map<String, String> map : curData) {
				String[] curDate = new String[colNames.length];
				for (int i = 0; i < colNames.length; i++) {
					if (map.containsKey(colNames[i])) {
						curDate[i] = map.get(colNames[i]);
					} else {
						curDate[i] = null;
					}
				}
				this.curData.add(curDate);
			}
		}
		this.cols = new ArrayList<>();
		for (int i = 0; i < colNames.length; i++) {
			this.cols.add(new KubernetesResultCol(this.colNames[i], "varchar"));
		}

	}

	public void beforeFirst() {
		this.cursor = -1;
	}

	public void afterLast() {
		// Puts the cursor on the last row, so the next call to next() takes the paging branch;
		// with no rows the cursor becomes -1.
		this.cursor = this.curData.size() - 1;
	}

	public boolean isSuc() {
		return StringUtil.isNull(this.errors);
	}

	public String[] getColNames() {
		if (!isSuc()) {
			return null;
		}
		if (this.colNames == null || this.colNames.length != this.cols.size()) {
			List<?> colFromObj = CollectionUtil.getColFromObj(this.cols, "name");
			this.colNames = colFromObj.toArray(new String[colFromObj.size()]);
		}
		return this.colNames;
	}

	public String[] getDataCurRow() {
		if (!isSuc()) {
			return null;
		}
		if (cursor == -1) {
			throw new ProjectExceptionRuntime(ExceptAll.jdbc_sql_notOpenRs);
		}
		return this.curData.get(cursor);
	}

	/**
	 * Collects the first column of every row, in row order.
	 */
	public String[] getSimpleData() {
		if (!isSuc()) {
			return null;
		}
		String[] ret = new String[this.curData.size()];
		for (int i = 0; i < this.curData.size(); i++) {
			ret[i] = this.curData.get(i)[0];
		}
		return ret;
	}

	public String getResultColData() {
		// Always reads the "result" column of the first row, whatever the cursor was.
		this.cursor = 0;
		String dataColByCurRow = getDataColByCurRow("result");
		return dataColByCurRow;
	}

	public String getDataColByCurRow(String col) {
		if (!isSuc()) {
			return null;
		}
		// Column lookup is an exact, case-sensitive match on the names, unlike the
		// case-insensitive equality of the column definitions.
		int indexOf = ArrayUtils.indexOf(getColNames(), col);
		if (indexOf == -1) {
			throw new ProjectExceptionRuntime(ExceptAll.Project_default, "没有此列");
		}
		return getDataCurRow()[indexOf];
	}

	/**
	 * maxRows is the page size and caps the rows read from each page: maxCursor counts the rows
	 * returned from the current page.
	 */
	public boolean next(long maxRows) {
		if (!isSuc()) {
			return false;
		}
		// Reloads page 0 at the caller's page size only on the first call of a query, before any
		// row is read, when maxRows differs from the 100 rows loaded up front.
		if (this.isQuery && this.cursor == -1 && this.curPage == 0 && this.maxCursor == 0L && maxRows != 100L) {
			this.curData = kubeClientTams.statementsByPage(this.resourcesType, this.sqlParserTams, 0, maxRows);
		}
		if (this.cursor < this.curData.size() - 1) {
			// Only rows read from the current page count towards maxRows; reaching the end of
			// the page goes on to the next page.
			if (++this.maxCursor > maxRows) {
				return false;
			}
			this.cursor++;
			return true;
		} else {
			if (!this.isQuery) {// 执行类语句
				return false;
			}
			// A page shorter than maxRows is taken as the last one: with maxRows 50, a 30-row page
			// ends the result, while a full 50-row page leads to fetching page 1.
			if (CollectionUtils.isEmpty(this.curData) || this.curData.size() < maxRows) {
				return false;
			}
			int nextPage = this.getCurPage() + 1;
			List<String[]> result = kubeClientTams.statementsByPage(this.resourcesType, this.sqlParserTams, nextPage,
					maxRows);
			// The cursor moves to the first row of the new page, which this call returns.
			this.setCurPage(nextPage);
			this.setCursor(0);
			this.setErrors("");
			this.setMaxCursor(1L);
			this.setCurData(result);
			// True only if the new page has rows.
			return CollectionUtils.isNotEmpty(result);
		}
	}
}
