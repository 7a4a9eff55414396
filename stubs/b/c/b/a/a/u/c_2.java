// Stand-in for the ad library's initialization listener (an ad service, not rebuilt).
package b.c.b.a.a.u;

public interface c_2 {
}
