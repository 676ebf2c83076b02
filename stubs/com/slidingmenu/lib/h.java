/* Stand-in for the SlidingMenu library (not served): listener called when the menu has closed. */
package com.slidingmenu.lib;

public interface h {
	void a();
}
