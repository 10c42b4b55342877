/* Stand-in for Bmob's BmobFile: only the type of a bean field (MyUser.Avatar); no member of it is used. */
package cn.bmob.v3.datatype;

import java.io.Serializable;

public class BmobFile implements Serializable {
	private static final long serialVersionUID = 1L;
}
