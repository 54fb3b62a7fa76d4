/*
 * Empty Serializable type with no members of its own.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtostruc;

import java.io.Serializable;

public class DtoStruct implements Serializable {
}
