package aobo.algorithm;

/**
 * Receives each point that QuadNode.gatherDataInRange finds inside the range.
 */
public interface QuadNodeReturnInterface {
    void processDataReturn(QuadNodeData data);
}
