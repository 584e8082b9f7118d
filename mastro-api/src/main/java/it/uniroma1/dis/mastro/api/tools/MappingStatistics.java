package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

/**
 * This class memorize statistics from a mapping evaluation
 * (time and answer count)
 */
public class MappingStatistics{

    /**
     * The evaluated mapping
     */
    private GeneralGAVMapping mapping;

    /**
     * Time of execution in nanoseconds
     */
    private long evalTimeNS;

    /**
     * Number of returned answers
     */
    private int answersCount;

    /**
     * Class constructor
     * @param mapping the evaluated mapping
     */
    public MappingStatistics(GeneralGAVMapping mapping){
        this.mapping = mapping;
    }

    /**
     * This method sets the time
     * @param timeNs the time in nanoseconds
     */
    public void setTime(long timeNs){
        this.evalTimeNS = timeNs;
    }

    /**
     * This method sets answer count
     * @param count the number of answers
     */
    public void setAnswerCount(int count){
        this.answersCount = count;
    }

    /**
     * This method returns the string representation of this statistics
     * @return a string containing the stats
     */
    @Override
    public String toString(){
        // Divides nanoseconds by 10^6 to print milliseconds as a double, e.g. 2500000 ns shows as
        // 2.5.
        return mapping.getId() + " - Time: " + evalTimeNS/Math.pow(10, 6)
                + " - Count: " + answersCount;
    }

    /**
     * This method returns the string representation of this statistics
     * formatted as a csv line.
     * @return a string contains the stats
     */
    public String getCSVString(){
        String csv = "";
        //Print mapping id
        String id = mapping.getId();
        // Fields are separated by ";", so an id containing one is wrapped in quotes and its inner
        // quotes are doubled, e.g. a;"b becomes "a;""b".
        if (id.contains(";")){
            //If mapping id contains ";" must be quoted
            csv = csv.concat("\"");
            id = id.replace("\"", "\"\"");
            csv = csv.concat(id);
            csv = csv.concat("\"");
        }else{
            csv = csv.concat(id);
        }
        //Print csv stats        
        csv = csv.concat(";" + evalTimeNS);
        csv = csv.concat(";" + answersCount);
        return  csv;
    }
    
    /**
     * This method writes a statistics collection to the given file
     * as csv lines
     */
    public static void stats2csv(Collection<MappingStatistics> stats, String file) throws IOException{
        // FileWriter is opened without append mode, so any existing content of the file is
        // replaced.
        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(file)));
        try{
        for(MappingStatistics stat : stats){
            writer.write(stat.getCSVString());
            writer.newLine();
            // Flushing after every line keeps the lines already written on disk if a later line
            // fails.
            writer.flush();
        }
        }finally{
            writer.close();
        }
    }
    
}
