INSERT INTO users VALUES (1, 'alice', 'Lyon'), (2, 'bob', 'Oslo');
