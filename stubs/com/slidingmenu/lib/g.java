/* Stand-in for the SlidingMenu library (not served): listener called when the menu starts to close. */
package com.slidingmenu.lib;

public interface g {
	void a();
}
