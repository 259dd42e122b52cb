package com.cyvonia.kzwlg.enterpriseclient.xzqh.bean;

import java.util.ArrayList;

/**
 * A list of divisions: all of them, one province group, or the children shown in one grid.
 */
public class XzqhInfoSet extends ArrayList<XzqhInfo> {

	private static final long serialVersionUID = -3570216148723569213L;

}
