/*
 * Holds three int counts, MainMachine, BranchMachine and TotalCount. TotalCount is set on its own
 * and never computed from the other two, so the three may disagree.
 */
package hoyo.com.hoyo_xutils.bean;

public class DeviceBindItem {

	private int MainMachine;
	private int BranchMachine;
	private int TotalCount;

	public int getMainMachine() {
		return MainMachine;
	}

	public void setMainMachine(int mainMachine) {
		MainMachine = mainMachine;
	}

	public int getBranchMachine() {
		return BranchMachine;
	}

	public void setBranchMachine(int branchMachine) {
		BranchMachine = branchMachine;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
}
