package com.hk1949.anycare.device.electrocardio.data;

import java.io.Serializable;
import java.util.List;

/**
 * Result of one native ECG analysis (EcgJniNew.nativeAnalyse builds it through the no-argument
 * constructor, setRes and setNodes). res: [2] QRS width, [8] ST height (raw units), [10] heart
 * rate, [11] PR interval, [13] QT interval (widths and intervals in samples), [15] number of RR
 * intervals, [16..15+n] the RR intervals (samples), [100] arrhythmia flags. nodes: one per beat.
 */
public class ECGJNIData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int[] res;
    private List<Node> nodes;

    public int[] getRes() {
        return res;
    }

    public void setRes(int[] res) {
        this.res = res;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }
}
