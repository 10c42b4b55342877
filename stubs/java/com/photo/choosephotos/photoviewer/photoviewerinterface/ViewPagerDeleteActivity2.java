/* Stand-in for the photo chooser's ViewPagerDeleteActivity2: the same viewer with delete and the same contract
 * as ViewPagerDeleteActivity (extras "files", "currentIndex"; result "deleteIndexs"), registered on its own. */
package com.photo.choosephotos.photoviewer.photoviewerinterface;

public class ViewPagerDeleteActivity2 extends ViewPagerDeleteActivity {
}
