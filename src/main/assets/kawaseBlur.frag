// One Kawase blur pass: the average of four diagonal samples 1.5 pixels away.
precision mediump float;
uniform sampler2D u_texture;
uniform vec2 u_resolution;
varying vec2 v_texCoord;

void main() {
    vec2 offset = 1.5 / u_resolution;
    vec4 color = texture2D(u_texture, v_texCoord + vec2(offset.x, offset.y));
    color += texture2D(u_texture, v_texCoord + vec2(-offset.x, offset.y));
    color += texture2D(u_texture, v_texCoord + vec2(offset.x, -offset.y));
    color += texture2D(u_texture, v_texCoord + vec2(-offset.x, -offset.y));
    gl_FragColor = color * 0.25;
}
