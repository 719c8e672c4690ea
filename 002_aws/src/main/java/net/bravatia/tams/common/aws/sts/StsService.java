/*
 * Exchanges a caller-supplied long-term access key pair for temporary session credentials through
 * the AWS STS GetSessionToken call. The single method builds a client from the configured STS
 * endpoint and that key pair, sets the token lifetime from configuration, and returns the
 * credentials from the result.
 */
package net.bravatia.tams.common.aws.sts;

import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClientBuilder;
import com.amazonaws.services.securitytoken.model.Credentials;
import com.amazonaws.services.securitytoken.model.GetSessionTokenRequest;
import com.amazonaws.services.securitytoken.model.GetSessionTokenResult;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.aws.common.AwsHelper;
import net.bravatia.tams.common.aws.common.TamsCredentialsProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过sts获取临时凭证
 */
public class StsService {
    static private final Logger log = LoggerFactory.getLogger(StsService.class);

    /**
     * Returns the access key id, secret key, session token and expiration that STS issued for the
     * given key pair.
     */
    public Credentials createSessionToken(String accessId, String accessKey) {
        try {
            // A new STS client is built on every call, from the endpoint/region in config and the
            // long-term key pair passed in.
            AWSSecurityTokenService awsSts = AwsHelper.withEndpoint(AWSSecurityTokenServiceClient.builder(), "sts")
                    .withCredentials(new TamsCredentialsProvider(accessId,accessKey))
                    .build();
            GetSessionTokenRequest getSessionTokenRequest = new GetSessionTokenRequest();
            // STS rejects a lifetime outside its allowed range, and that error lands in the catch
            // below.
            getSessionTokenRequest.setDurationSeconds(Conf.getInt("common.aws.sts.token.durationSeconds"));
            // 获取临时会话票据
            GetSessionTokenResult ret = awsSts.getSessionToken(getSessionTokenRequest);
            return ret.getCredentials();
        }catch(Exception ee){
            log.error("获取sts临时凭证失败",ee);
            // Any exception ends up here. The original is only logged, so callers get an unchecked
            // exception with just this message and no cause attached.
            throw new RuntimeException("获取sts临时凭证失败");
        }
    }
}
