/*
 * List page whose getRows makes sure the session-persisted filter object t exists, then passes the
 * query wrapper to the mapper and returns the matching rows.
 */
package [curpackage];

import java.util.List;

import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import net.bravatia.tams.common.apiext.StringUtil;

import [basepackage].[daopg].[Tclass]Mapper;
import [basepackage].[modelpg].[TclassWithBlob];
import [basepackage].constant.dbcol.Cols[Tclass];

/**
 * Sample page listing [tclass] rows; the first text field filters by prefix.
 */
public class [className] {

	@Inject
	private [Tclass]Mapper mapper;

	@Property
	@Persist
	private [TclassWithBlob] t;

	@Property
	private [TclassWithBlob] row;

	public List<[TclassWithBlob]> getRows() {
		// t is persisted across requests and is null on the first visit, so it is created before
		// the filter code reads it.
		if (t == null) {
			t = new [TclassWithBlob]();
		}
		QueryWrapper<[TclassWithBlob]> queryWrapper = new QueryWrapper<[TclassWithBlob]>();
		[example]
		return mapper.selectList(queryWrapper);
	}
}
