/*
 * Resource service with no logic of its own; it only gives LMCommonService the namespace
 * "com.beltarex.core.resource".
 */
package com.beltarex.core.resource;

import com.beltarex.core.common.LMCommonService;

import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceService extends LMCommonService {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getNameSpace() {
		return "com.beltarex.core.resource";
	}

}
