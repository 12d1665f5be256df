/*
 * Integer codes for a network outcome: 1 for OK, 2 for error.
 */
package com.torrivio.hzjy.util;

public class ApiParams
{
  public static final int NET_OK = 1;
  public static final int NET_ERROR = 2;
}
