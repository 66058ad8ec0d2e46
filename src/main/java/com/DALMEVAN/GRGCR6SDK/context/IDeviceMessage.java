/*
 * A serializable, JSON-convertible device message identified by module code, command and request
 * id.
 */
package com.DALMEVAN.GRGCR6SDK.context;

import java.io.Serializable;

public interface IDeviceMessage extends Jsonable, Serializable {

    String getModuleCode();

    String getCommand();

    String getRequestId();

}
