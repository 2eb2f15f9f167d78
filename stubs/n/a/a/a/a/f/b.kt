// The shrunk name under which the code extends GPUImage's two-input filter: it hands on to the served library.
package n.a.a.a.a.f

typealias b = jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter
