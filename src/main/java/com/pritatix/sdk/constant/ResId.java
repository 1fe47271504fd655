/*
 * Resource names grouped by type, mirroring R.string, R.layout and R.id. Each name is resolved at
 * run time by ResUtil.getResId with the matching type string, because the ids exist only in the
 * package the game builds. A name that the game's resources lack resolves to 0.
 */
package com.pritatix.sdk.constant;

/**
 * Names of the SDK's resources, found with ResUtil.
 */
public class ResId {
	public static class string {
		public static final String lt_network_abnormal_msg = "lt_network_abnormal_msg";
		public static final String lt_data_format_msg = "lt_data_format_msg";
		public static final String lt_input_activate_msg = "lt_input_activate_msg";
	}

	public static class layout {
		public static final String lt_activate_dialog = "lt_activate_dialog";
	}

	public static class id {
		public static final String lt_activate_edit = "lt_activate_edit";
		public static final String lt_common_submit = "lt_common_submit";
		public static final String lt_common_close = "lt_common_close";
	}
}
