package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.kbo.listeners.KBTraceListener;

public class Trace {

	public void setRelatedConfig(Config config) {
		 // TODO-C1
	}

	public Object getSceTrace() {
		return null; // TODO-C1
	}

	public static int getTraceLevel() {
		return 0; // TODO-C1
	}

	public static String[] getSystemModules() {
		return null; // TODO-C1
	}

	public void addInputModule(String module) {
		 // TODO-C1
	}

	public void addOutputModule(String module) {
		 // TODO-C1
	}

	public void delOutputModule(String module) {
		 // TODO-C1
	}

	public void delInputModule(String module) {
		 // TODO-C1
	}

	public String[] getInputModules() {
		return null; // TODO-C1
	}

	public String[] getOutputModules() {
		return null; // TODO-C1
	}

	public int getInputLevel() {
		return 0; // TODO-C1
	}

	public int getOutputLevel() {
		return 0; // TODO-C1
	}

	public void setInputLevel(int level) {
		 // TODO-C1
	}

	public void setOutputLevel(int level) {
		 // TODO-C1
	}

	public void deleteTrace() {
		 // TODO-C1
	}

	public void deactivate() {
		 // TODO-C1
	}

	public boolean isActive() {
		return false; // TODO-C1
	}

	public void addTraceListener(KBTraceListener listener) {
		 // TODO-C1
	}

	public void activate() {
		 // TODO-C1
	}

	public Config getRelatedConfig() {
		return null; // TODO-C1
	}

	public void removeTraceListener(KBTraceListener listener) {
		 // TODO-C1
	}
}
