package http;

/**
 * Status code and body text of one request; content is null when there was no body.
 */
public class HttpResponse {

    public final int status;
    public final String content;

    public HttpResponse(int status, String content) {
        this.status = status;
        this.content = content;
    }
}
