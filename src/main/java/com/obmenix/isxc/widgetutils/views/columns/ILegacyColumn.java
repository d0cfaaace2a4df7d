package com.obmenix.isxc.widgetutils.views.columns;

/**
 * A column that had another id in earlier versions; a stored column configuration may still name
 * it by that id.
 */
public interface ILegacyColumn {

	/**
	 * @return the id the column had before
	 */
	String getOldColumnId();
}
