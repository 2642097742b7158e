/*
 * Carries four int counters, InServCount, UnPayCount, Untreated and Reserved, each with its own
 * getter and setter; an unset counter reads as 0, and no counter is computed from another.
 */
package hoyo.com.hoyo_xutils.bean;

public class BadgeItem {
	private int InServCount;
	private int UnPayCount;
	private int Untreated;
	private int Reserved;
	public void setInServCount(int inServCount) {
		InServCount = inServCount;
	}
	public int getInServCount() {
		return InServCount;
	}
	public int getUnPayCount() {
		return UnPayCount;
	}

	public void setUnPayCount(int unPayCount) {
		UnPayCount = unPayCount;
	}

	public int getUntreated() {
		return Untreated;
	}

	public void setUntreated(int untreated) {
		Untreated = untreated;
	}

	public int getReserved() {
		return Reserved;
	}

	public void setReserved(int reserved) {
		Reserved = reserved;
	}
}
