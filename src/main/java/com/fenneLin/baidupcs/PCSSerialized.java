package com.fenneLin.baidupcs;

import java.io.Serializable;

/**
 * Base of the objects sent to PCS as JSON (Action).
 */
public class PCSSerialized implements Serializable
{
  private static final long serialVersionUID = 1L;
}
