package com.branotia.xa;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Integer, semi-continuous and set models, the modelling helpers and quadratic objectives, solved
 * through Optimizer (and sOptimizer for yKink). Every expected value was worked out by hand.
 */
public class EngineMipTest
{
    private static final double EPS = 1e-6;

    // max 5x + 4y with 6x + 4y <= 24 and x + 2y <= 6: the LP optimum is 21 at (3, 1.5), the
    // integer optimum 20 at (4, 0).
    private static Optimizer knapsack()
    {
        Optimizer opt = new Optimizer();
        opt.openConnection();
        opt.setColumnObjective("x", 5);
        opt.setColumnObjective("y", 4);
        opt.loadPoint("c1", "x", 6);
        opt.loadPoint("c1", "y", 4);
        opt.setRowMax("c1", 24);
        opt.loadPoint("c2", "x", 1);
        opt.loadPoint("c2", "y", 2);
        opt.setRowMax("c2", 6);
        opt.setColumnInteger("x");
        opt.setColumnInteger("y");
        opt.setMaximizeObjective();
        return opt;
    }

    @Test
    public void integerModelWithItsObjectives()
    {
        Optimizer opt = knapsack();
        try
        {
            // z in steps of 2.5 up to 7 gives 5. s is 0 or in [3, 10]: covering s + t >= 1.5 costs
            // 3 with s = 3, 4.5 with t alone; relaxed, s = 1.5 costs 1.5. t is type II in [1, 5].
            opt.setColumnObjective("z", 1);
            opt.setColumnMax("z", 7);
            opt.setColumnCoarsiness("z", 2.5);
            opt.setColumnObjective("s", -1);
            opt.setColumnObjective("t", -3);
            opt.loadPoint("c3", "s", 1);
            opt.loadPoint("c3", "t", 1);
            opt.setRowMin("c3", 1.5);
            opt.setColumnSemiContinuous("s", 3, 10);
            opt.setColumnSemiContinuousII("t", 1, 5);
            opt.setColumnBranchingPriority("y", 2);
            opt.setColumnBlocked("x");
            opt.setColumnBigM("y");
            opt.setColumnLowerBoundBase("z");
            opt.solve();
            assertEquals(1, opt.getModelStatus());
            assertEquals(1, opt.getSolverStatus());
            assertEquals(22, opt.getObjective(), EPS);
            assertEquals(22, opt.getIPObjective(), EPS);
            assertEquals(22, opt.getBestIntegerObjective(), EPS);
            assertEquals(21 + 7 - 1.5, opt.getLPObjective(), EPS);
            assertEquals(4, opt.getColumnActivity("x"), EPS);
            assertEquals(0, opt.getColumnActivity("y"), EPS);
            assertEquals(5, opt.getColumnActivity("z"), EPS);
            assertEquals(3, opt.getColumnActivity("s"), EPS);
            assertEquals(0, opt.getColumnActivity("t"), EPS);
            opt.getColumnInformation("z");
            assertTrue(opt.isInteger());
            opt.getColumnInformation("s");
            assertTrue(opt.isSemiContinuous());
            opt.getColumnInformation("t");
            assertTrue(opt.isSemiContinuousII());
            // Blocked, BigM and lower bound base come back as loaded.
            String[] names = {"x", "y", "z"};
            int[] kept = {1024, 8192, 32};
            int[] bits = new int[1];
            for ( int i = 0; i < names.length; i++ )
            {
                opt.ColSolutionValue(names[i], new double[1], new double[1], bits, new double[1],
                        new double[1], new double[1], new double[1], new double[1]);
                assertEquals(names[i], kept[i], bits[0] & kept[i]);
            }
        }
        finally
        {
            opt.closeConnection();
        }
    }

    @Test
    public void searchLimitsBranchUpAndSuggestedIncumbent()
    {
        Optimizer opt = knapsack();
        try
        {
            // Down branches first: y <= 1, then x <= 3 finds (3, 1) = 19 before (4, 0).
            opt.limitNumberOfIntegerSolutions(1);
            opt.solve();
            assertEquals(19, opt.getObjective(), EPS);
            assertEquals(8, opt.getModelStatus());
            // Branching y up first finds (2, 2) = 18 at once.
            opt.setColumnBranchUp("y");
            opt.solve();
            assertEquals(18, opt.getObjective(), EPS);
            assertEquals(2, opt.getColumnActivity("y"), EPS);

            opt.limitNumberOfIntegerSolutions(0);
            opt.limitTime(60);
            opt.limitTimeStopAfter(60);
            opt.limitTimeStopUnchanged(60);
            opt.setColumnSuggestIntegerSolution("x", 3);
            opt.setColumnSuggestIntegerSolution("y", 1);
            opt.setMIPIncumbentAndTerminateOn();
            opt.solve();
            assertEquals(19, opt.getObjective(), EPS);
            assertEquals(3, opt.getColumnActivity("x"), EPS);
            opt.setMIPIncumbentAndImproveOn();
            opt.solve();
            assertEquals(20, opt.getObjective(), EPS);
            assertEquals(1, opt.getModelStatus());
        }
        finally
        {
            opt.closeConnection();
        }
    }

    @Test
    public void piecewiseLinearAndProductFollowTheirTables()
    {
        Optimizer opt = new Optimizer();
        opt.openConnection();
        try
        {
            // f over x = 0, 1, 2, 3 is 0, 3, 1, 4. At x = 1 f must be 3; mixing the points x = 0
            // and x = 2 would give 0.5.
            double[][] table = { {0, 1, 2, 3}, {0, 3, 1, 4} };
            opt.loadPiecewiseLinear(new String[] {"x", "f"}, table);
            opt.setColumnFix("x", 1);
            opt.setColumnObjective("f", 1);
            // The segment from x2 = 1 to 2 is barred: the least x2 >= 1.5 is 2.
            opt.loadPiecewiseLinear(new String[] {"x2", "f2"}, table,
                    new boolean[] {false, false, true, false});
            opt.setColumnMin("x2", 1.5);
            opt.setColumnObjective("x2", 1);
            // p = a * b with a + b <= 4 is largest at a = b = 2; without the sets it would be 8.
            opt.loadXxY("p", "a", 0, 4, "b", 0, 4, 4);
            opt.loadPoint("c", "a", 1);
            opt.loadPoint("c", "b", 1);
            opt.setRowMax("c", 4);
            opt.setColumnObjective("p", -1);
            opt.solve();
            assertEquals(1, opt.getModelStatus());
            assertEquals(3, opt.getColumnActivity("f"), EPS);
            assertEquals(2, opt.getColumnActivity("x2"), EPS);
            assertEquals(1, opt.getColumnActivity("f2"), EPS);
            assertEquals(4, opt.getColumnActivity("p"), EPS);
            assertEquals(2, opt.getColumnActivity("a"), EPS);
            assertEquals(2, opt.getColumnActivity("b"), EPS);
        }
        finally
        {
            opt.closeConnection();
        }
    }

    @Test
    public void functionTablesFollowTheirPoints()
    {
        Optimizer opt = new Optimizer();
        opt.openConnection();
        try
        {
            // Each output is pushed away from its table; the sets hold it on the segment.
            // Square: points -1.5, -0.5, 0 (inserted), 0.5, 1.5, 2.5; at u = 0.25 sq is 0.125.
            opt.loadSquare("sq", "u", -1.5, 2.5, 4);
            opt.setColumnFix("u", 0.25);
            opt.setColumnObjective("sq", -1);
            // Sine every 30 degrees, times 2: at 45 degrees 2 * (0.5 + 0.866) / 2.
            opt.loadSin("sn", 2.0, "a", 0, 180, 6);
            opt.setColumnFix("a", 45);
            opt.setColumnObjective("sn", 1);
            opt.loadCos("cs", "b", 0, 180, 6);
            opt.setColumnFix("b", 45);
            opt.setColumnObjective("cs", 1);
            // |v| on -2, 0, 4: at v = -1 it is 1.
            opt.loadAbs("ab", "v", -2, 4);
            opt.setColumnFix("v", -1);
            opt.setColumnObjective("ab", -1);
            opt.solve();
            double mid = (0.5 + Math.sqrt(0.75)) / 2;
            assertEquals(0.125, opt.getColumnActivity("sq"), EPS);
            assertEquals(2 * mid, opt.getColumnActivity("sn"), EPS);
            assertEquals(mid, opt.getColumnActivity("cs"), EPS);
            assertEquals(1, opt.getColumnActivity("ab"), EPS);
        }
        finally
        {
            opt.closeConnection();
        }
    }

    @Test
    public void yKinkSetsFollowTheirTables()
    {
        sOptimizer opt = new sOptimizer();
        opt.openConnection();
        try
        {
            // Breakpoints x = 0, 1, 2, 3 with costs 0, 3, 1, 4 in the objective: at x = 0.5 the
            // cost is 1.5.
            double[][] kinks = { {0, 0}, {1, 3}, {2, 1}, {3, 4} };
            opt.yKink(new String[] {"*x", "obj"}, kinks);
            opt.setColumnFix("x", 0.5);
            // A second set whose segment ending at point 2 is barred: the least x2 >= 1.5 is 2.
            opt.yKink(new String[] {"x2", "f2"}, kinks, "p=1", new boolean[] {false, false, true, false});
            opt.setColumnMin("x2", 1.5);
            opt.setColumnObjective("x2", 1);
            opt.solve();
            assertEquals(1, opt.getModelStatus());
            assertEquals(1.5 + 2, opt.getObjective(), EPS);
            assertEquals(2, opt.getColumnActivity("x2"), EPS);
            assertEquals(1, opt.getColumnActivity("f2"), EPS);
            // A raw SOS1 set: at most one of g and h, so the larger profit wins.
            opt.newModel();
            opt.loadPoint("set", "Status", 262144);
            opt.loadPoint("set", "g", 1);
            opt.loadPoint("set", "h", 2);
            opt.setColumnMinMax("g", 0, 1);
            opt.setColumnMinMax("h", 0, 1);
            opt.setColumnObjective("g", -2);
            opt.setColumnObjective("h", -3);
            opt.solve();
            assertEquals(-3, opt.getObjective(), EPS);
            assertEquals(0, opt.getColumnActivity("g"), EPS);
        }
        finally
        {
            opt.close();
        }
    }

    @Test
    public void quadraticObjective() throws Exception
    {
        File log = File.createTempFile("xaqp", ".log");
        Optimizer opt = new Optimizer();
        opt.openConnection();
        try
        {
            // x^2 + y^2 - 2x - 4y with x + y <= 2: (x - 1) = (y - 2) on the row gives (0.5, 1.5)
            // and -4.5. A diagonal term v means v/2 x^2.
            opt.setColumnObjective("x", -2);
            opt.setColumnObjective("y", -4);
            opt.setQPObjective("x", 2.0);
            opt.setQPObjective("y", "y", 2.0);
            opt.loadPoint("c", "x", 1);
            opt.loadPoint("c", "y", 1);
            opt.setRowMax("c", 2);
            opt.solve();
            assertEquals(1, opt.getModelStatus());
            assertEquals(-4.5, opt.getObjective(), 1e-5);
            assertEquals(0.5, opt.getColumnActivity("x"), 1e-5);
            assertEquals(1.5, opt.getColumnActivity("y"), 1e-5);
            assertEquals(2, opt.getRowActivity("c"), 1e-5);
            // With an integer column the engine refuses the model and says why in the log.
            opt.setLogFile(log.getPath());
            opt.setColumnInteger("x");
            opt.solve();
            opt.setLogFile("con:");
            assertEquals(6, opt.getSolverStatus());
            assertTrue(new String(Files.readAllBytes(log.toPath())).contains("quadratic"));
        }
        finally
        {
            opt.closeConnection();
            log.delete();
        }
    }

    /**
     * Minimize the sum of X0 to X9998 plus X0^2 with X0 >= 1: 2 at X0 = 1. The quadratic point and
     * its marker come when the buffer holds one point less than it takes.
     */
    static void quadraticAtAFullBuffer(Optimizer opt)
    {
        for ( int i = 0; i < 9999; i++ )
            opt.setColumnObjective("X" + i, 1);
        opt.setQPObjective("X0", 2.0);
        opt.loadPoint("R", "X0", 1);
        opt.setRowMin("R", 1);
        opt.solve();
        assertEquals(2, opt.getObjective(), 1e-5);
        assertEquals(1, opt.getColumnActivity("X0"), 1e-5);
    }

    @Test
    public void quadraticSectionStartsAtAFullBuffer()
    {
        Optimizer opt = new Optimizer();
        opt.openConnection();
        try
        {
            quadraticAtAFullBuffer(opt);
        }
        finally
        {
            opt.closeConnection();
        }
    }

    @Test
    public void mpsFileWithQuadObj() throws Exception
    {
        // x^2 + xy + y^2 - 4x - 5y with x + y <= 2. On the row 2x + y - 4 = x + 2y - 5, so
        // (0.5, 1.5) and -6.25. QUADOBJ lists the lower triangle of Q in 1/2 x'Qx.
        File mps = File.createTempFile("xaqp", ".mps");
        Files.write(mps.toPath(), ("NAME QPTEST\nROWS\n N COST\n L LIM\nCOLUMNS\n"
                + "    X COST -4 LIM 1\n    Y COST -5 LIM 1\nRHS\n    RHS LIM 2\n"
                + "QUADOBJ\n    X X 2\n    X Y 1\n    Y Y 2\nENDATA\n").getBytes());
        Optimizer opt = new Optimizer();
        opt.openConnection();
        try
        {
            new MPSFileLoader(opt, mps.getPath());
            opt.solve();
            assertEquals(-6.25, opt.getObjective(), 1e-5);
            assertEquals(0.5, opt.getColumnActivity("X"), 1e-5);
            assertEquals(1.5, opt.getColumnActivity("Y"), 1e-5);
        }
        finally
        {
            opt.closeConnection();
            mps.delete();
        }
    }
}
