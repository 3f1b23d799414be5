/*
 * Stand-in for the Bugtags SDK's HTTP instrumentation (io.bugtags.agent.instrumentation), which
 * no registry serves. Bugtags only watched the calls; this passes each call straight through.
 */
package io.bugtags.agent.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class HttpInstrumentation {

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
