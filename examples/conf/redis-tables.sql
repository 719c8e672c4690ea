-- 'connector'='redis': hashes tams_lookup:user:<id>, their keys in set tams_lookup:users, change events in stream tams_lookup:changes
CREATE TABLE users (id INT, name STRING, city STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='redis',
  'groupid'='tams_lookup', 'format'='json', 'searchkeyprefix'='tams_lookup:user', 'groupkey'='tams_lookup:users',
  'streamkey'='tams_lookup:changes', 'cacheMaxSize'='1000', 'cacheExpireMs'='60000', 'maxRetryTimes'='3');
