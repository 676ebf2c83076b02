/*
 * Callback that SlipSwitch invokes with the new state after a touch changes it.
 */
package com.selnevio.view;

public abstract interface SlipSwitchListener
{
	abstract void onStateChanged(boolean isOn);
  
}
