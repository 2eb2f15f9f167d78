/*
 * Two-input GPUImage filter that masks the first texture by the second one's alpha. Where the
 * second texture's pixel has alpha exactly 0.0, it outputs that transparent pixel; everywhere else
 * it outputs the first texture's colour.
 */
package app.cutout.result

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter

class OverlayBlendFilter() :
    GPUImageTwoInputFilter(
        "\n            varying highp vec2 textureCoordinate;\n            varying highp vec2 textureCoordinate2;\n            uniform sampler2D inputImageTexture;\n            uniform sampler2D inputImageTexture2;\n            void main(){\n                highp vec4 baseColor = texture2D(inputImageTexture, textureCoordinate);\n                highp vec4 overlayColor = texture2D(inputImageTexture2, textureCoordinate2);\n                if(overlayColor.a == 0.0){\n                    gl_FragColor = overlayColor;\n                }else{\n                    gl_FragColor = baseColor;\n                }\n            }\n        "
    )
