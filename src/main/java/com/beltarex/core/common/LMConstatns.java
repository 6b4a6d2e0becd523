/*
 * Names the virtual-bank targets; V_BANK_TARGET reads vbank.target once, when the class loads, and
 * defaults to prod.
 */
package com.beltarex.core.common;

import com.fliconz.fw.runtime.util.PropertyManager;

public class LMConstatns
{
	public static final String V_BANK_TARGET_PROD = "prod";
	public static final String V_BANK_TARGET_DEV = "dev";
	
	public static final String V_BANK_TARGET = PropertyManager.getString("vbank.target", V_BANK_TARGET_PROD);
}
