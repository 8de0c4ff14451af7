// Stand-in for the obfuscated Volley response-listener interface that AuthorLoadCallback
// implements; no registry serves that obfuscated build.
package c.a.a.s;

public interface b_2<T> {
    void a(T response);
}
