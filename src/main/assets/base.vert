// Full-screen quad for the mix-scene picture: position and texture coordinate pass through.
attribute vec4 vPosition;
attribute vec2 a_textureCoordinate;
varying vec2 v_texCoord;

void main() {
    gl_Position = vPosition;
    v_texCoord = a_textureCoordinate;
}
