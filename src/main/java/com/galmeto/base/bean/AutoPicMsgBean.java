/*
 * Serializable holder for a single path string.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

public class AutoPicMsgBean  implements Serializable {

    public String path;

}
