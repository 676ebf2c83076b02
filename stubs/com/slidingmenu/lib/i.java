/* Stand-in for the SlidingMenu library (not served): listener called when the menu starts to open. */
package com.slidingmenu.lib;

public interface i {
	void a();
}
