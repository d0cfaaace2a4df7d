package com.netbotz.threadsched;


public class CronSchedule {
	public CronSchedule(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int[] getDysOfMnth() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int[] getWkDays() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDysOfMnth(int[] p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
