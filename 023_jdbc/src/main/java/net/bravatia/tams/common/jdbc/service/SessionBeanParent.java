/*
 * Carries the login's super-user flag, tenant id and user id; the ids are boxed and may be null.
 */
package net.bravatia.tams.common.jdbc.service;

import lombok.Data;

/**
 * 登录会话，应用的会话对象继承它
 */
@Data
public class SessionBeanParent {
	private boolean superUser;
	private Long tenantId;
	private Long userId;
}
