/*
 * Concrete BaseDto whose conversion hooks return null and whose setup hooks do nothing; ListDto
 * extends it and overrides them.
 */
package com.normevik.client.framework.sdi.intellect.api.dto.dtoType;

public class DtoItem extends BaseDto {

	@Override
	protected Boolean toVoObj(Object voObj) {
		return null;
	}

	@Override
	protected Object toJosonObj() {
		return null;
	}

	@Override
	protected Class<?> getjsonbjClass() {
		return null;
	}

	@Override
	protected void clone(BaseDto srcObj, BaseDto tagObj) {

	}

	@Override
	protected void createElem() {

	}
}
