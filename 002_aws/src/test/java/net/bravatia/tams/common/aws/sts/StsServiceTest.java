/*
 * Checks STS session tokens from StsService against the local server. It verifies that the token
 * lives for the configured number of seconds and that a duration the server refuses makes the call
 * throw.
 */
package net.bravatia.tams.common.aws.sts;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.amazonaws.services.securitytoken.model.Credentials;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.aws.AwsServersExtension;

@ExtendWith(AwsServersExtension.class)
public class StsServiceTest {

	@Test
	public void sessionTokenLastsTheConfiguredDuration() {
		// The time is taken before the call, so the measured lifetime includes the call itself;
		// the 60-second tolerance absorbs that.
		long before = System.currentTimeMillis();
		Credentials credentials = new StsService().createSessionToken("tams", "tams-secret");
		long lifetime = credentials.getExpiration().getTime() - before;
		// Temporary AWS credentials use access key IDs that begin with ASIA.
		assertTrue(credentials.getAccessKeyId().startsWith("ASIA"));
		assertTrue(credentials.getSessionToken().length() > 20);
		// The expiry must fall within one minute of now plus the configured duration; for example,
		// 3600 seconds gives 3,600,000 ms, plus or minus 60,000.
		assertTrue(Math.abs(lifetime - Conf.getInt("common.aws.sts.token.durationSeconds") * 1000L) < 60000L);
	}

	@Test
	public void rejectedDurationFails() {
		// Sixty seconds is below the shortest session duration STS accepts, so the request is
		// refused. The property is cleared in finally so other tests keep the configured value.
		System.setProperty("common.aws.sts.token.durationSeconds", "60");
		try {
			assertThrows(RuntimeException.class, () -> new StsService().createSessionToken("tams", "tams-secret"));
		} finally {
			System.clearProperty("common.aws.sts.token.durationSeconds");
		}
	}
}
