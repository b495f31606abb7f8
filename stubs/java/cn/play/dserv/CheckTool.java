/* Stand-in for China Telecom's game SDK (not served by any registry): the exit confirm dialog and
 * its more-games page, which is a log line here. */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class CheckTool {

	public static void exit(Activity activity, final ExitCallBack callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					callback.exit();
				} else {
					callback.cancel();
				}
			}
		};
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("确定", answer).setNegativeButton("返回", answer).show();
	}

	public static void more(Context context) {
		Log.i("CheckTool", "more games page");
	}
}
