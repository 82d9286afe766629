// Moves the mix colour gradient (u_texture) in slow waves driven by u_timeScaled; the four factors
// set wave speed, strength, frequency and drift.
precision mediump float;
uniform sampler2D u_texture;
uniform vec2 u_resolution;
uniform float u_timeScaled;
uniform float u_factor_1;
uniform float u_factor_2;
uniform float u_factor_3;
uniform float u_factor_4;
varying vec2 v_texCoord;

void main() {
    vec2 uv = v_texCoord / u_resolution;
    float t = u_timeScaled;
    float strength = 0.05 * u_factor_2;
    uv.x += sin(uv.y * u_factor_3 + t * u_factor_1) * strength;
    uv.y += cos(uv.x * u_factor_3 + t * u_factor_4) * strength;
    gl_FragColor = texture2D(u_texture, clamp(uv, 0.0, 1.0));
}
