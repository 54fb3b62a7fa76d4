/*
 * Adds nothing to ListDto and inherits its storage and map conversion unchanged.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

public class ListDtoGson extends ListDto {

}
