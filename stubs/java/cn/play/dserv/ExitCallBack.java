/* Stand-in for China Telecom's game SDK (not served by any registry): the exit dialog's answer. */
package cn.play.dserv;

public interface ExitCallBack {

	void exit();

	void cancel();
}
