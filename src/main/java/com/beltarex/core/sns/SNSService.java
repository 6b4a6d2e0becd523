/*
 * Service bean for this package; it only supplies its namespace string to the LMCommonService base
 * class.
 */
package com.beltarex.core.sns;

import com.beltarex.core.common.LMCommonService;

import org.springframework.stereotype.Service;

@Service("snsService")
public class SNSService extends LMCommonService {
	private static final long serialVersionUID = 1L;

	protected String getNameSpace() {
		return "com.beltarex.core.sns";
	}
}
