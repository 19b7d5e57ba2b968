package BrataVan;

import lzma.sdk.lz.OutWindow;

/**
 * The sliding output window of LzmaDecoder: lzma-java's OutWindow.
 */
class DecodeWindow extends OutWindow {
}
