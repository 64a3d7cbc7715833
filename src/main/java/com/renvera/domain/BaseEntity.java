package com.renvera.domain;

import java.io.Serializable;

/**
 * Base of the serializable records the server sends.
 */
public abstract class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
