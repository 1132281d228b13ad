// Stand-in for the video player library's renderer: only a field type in the room screen, never used.
package cn.zenrevik.show.player;

public class DemoRenderer {
}
