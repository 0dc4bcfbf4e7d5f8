package com.lannonor.app.data;

import java.io.Serializable;

/**
 * Chat party of a Chat.
 */
public class IMInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
