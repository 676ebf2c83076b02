/* Stand-in for the SlidingMenu library (not served): listener called when the menu has opened. */
package com.slidingmenu.lib;

public interface j {
	void a();
}
