package com.obmenix.isxc.widgetutils;

import java.util.Map;
import java.util.Observable;

public class ObservableErrorList extends Observable {
	public ObservableErrorList() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void addError(String p0, String p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void addInfo(String p0, String p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void clear() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getErrorMessage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Map<String,String> getErrors() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getInfoMessage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Map<String,String> getInfos() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getWarningMessage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Map<String,String> getWarnings() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void notifyAllObservers() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void remove(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void removeAll() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void removeError(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
