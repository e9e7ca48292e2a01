// Stand-in for com.mobvista.msdk.out.Frame: a group of campaigns (frame loads are never reported here).
package com.mobvista.msdk.out;

public class Frame {
}
