package com.custom.bean;

import java.io.Serializable;

/**
 * Base of every data object and database row; Serializable so models can travel in Intents.
 */
public class BaseModel implements Serializable {
}
