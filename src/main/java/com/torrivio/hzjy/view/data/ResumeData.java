/*
 * A serializable type with no fields, so instances carry no data.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

public class ResumeData implements Serializable {
	private static final long serialVersionUID = -901308809031151975L;
}
