// Stand-in for RxHttp (not served): the entry point of requests.
package rxhttp.wrapper.param;

public class RxHttp {
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }
}
